/*
 * Builds and wires the left-hand panel of the keyboard selection UI: six navigation image buttons,
 * a collapse button and a text label, all stacked in one FrameLayout. The constructor creates and
 * adds the children, but nothing reacts until bindInvoker connects touch listeners, click
 * listeners and update strategies to a KeyboardSelectionInvoker and registers the buttons as its
 * observers. Positioning and sizing are delegated to the SelectionViewOrientationStrategy, which
 * runs after the FrameLayout's own pass. The static helpers restyle the label from the invoker's
 * mode, forward collapse clicks and toggle the mode from a label click.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.core.state.CallbackDispatcher;
import androidx.constraintlayout.core.state.SelectionStyleDispatcher;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionImageButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies.SelectionViewOrientationStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.DownNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.EndNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.HomeNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.LeftNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.RightNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.UpNavigate;
import com.quadeno.inputmethod.labankey.addon.selection.processstrategies.KeyboardNavigateInvokeStrategy;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public class KeyboardSelectionLeftContainer extends FrameLayout {
    public static final int DEFAULT_INDEX = 0;
    private SelectionImageButton collapseButton;
    private SelectionImageButton downButton;
    private SelectionImageButton endButton;
    /**
     * Label colours chosen per mode in applyModeStyle.
     */
    private final int darkTextColor;
    private KeyboardSelectionInvoker invoker;
    private SelectionTextButton labelButton;
    private final int lightTextColor;
    private SelectionImageButton homeButton;
    private SelectionImageButton leftButton;
    private SelectionImageButton rightButton;
    /**
     * Assigned last in the constructor; onLayout and onMeasure dereference it, so it must never be
     * null.
     */
    private SelectionViewOrientationStrategy orientationStrategy;
    /**
     * Read once from the theme but only applied to the label when updateTextSize is called.
     */
    private float textSize;
    private SelectionImageButton upButton;

    public KeyboardSelectionLeftContainer(Context context, SelectionViewOrientationStrategy orientation) {
        super(context, null, R.attr.keyboard_selection_moveKeyBackground);
        setBackgroundColor(Color.TRANSPARENT);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // The shared Resources configuration is switched to the user's chosen locale before the
        // label string is looked up below, so the label is resolved in that locale rather than the
        // system one.
        configuration.locale = SettingsValues.getUserLocale(context,
                PreferenceManager.getDefaultSharedPreferences(getContext()));
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        // Attributes come from the KeyboardTheme styleable, falling back to the given style when
        // the theme supplies none; the array must be recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes((AttributeSet) null, R.styleable.KeyboardTheme, R.attr.keyboard_selection_moveKeyBackground, R.style.OS_Theme_CustomKeyboardTheme_Unified_PremiumPurple);
        // Index 38 of the styleable, in whole pixels; 0 when the attribute is absent.
        textSize = (float) typedArray.getDimensionPixelSize(38, 0);
        this.lightTextColor = Color.parseColor("#FFFFFFFF");
        this.darkTextColor = Color.parseColor("#7a7879");
        typedArray.recycle();
        this.leftButton = new SelectionImageButton(context, R.drawable.selection_move_left_inactive, R.drawable.selection_move_left_active);
        this.rightButton = new SelectionImageButton(context, R.drawable.selection_move_right_inactive, R.drawable.selection_move_right_active);
        this.upButton = new SelectionImageButton(context, R.drawable.selection_move_up_inactive, R.drawable.selection_move_up_actve);
        this.downButton = new SelectionImageButton(context, R.drawable.selection_move_down_inactive, R.drawable.selection_move_down_active);
        this.homeButton = new SelectionImageButton(context, R.drawable.selection_move_home_inactive, R.drawable.selection_move_home_active);
        this.endButton = new SelectionImageButton(context, R.drawable.selection_move_end_inactive, R.drawable.selection_move_end_active);
        // Both states use the same drawable, so selecting this button never changes its look.
        this.collapseButton = new SelectionImageButton(getContext(), R.drawable.selection_selected_active, R.drawable.selection_selected_active);
        applyFitCenter(this.leftButton);
        applyFitCenter(this.rightButton);
        applyFitCenter(this.upButton);
        applyFitCenter(this.downButton);
        applyFitCenter(this.homeButton);
        applyFitCenter(this.endButton);
        applyFitCenter(this.collapseButton);
        this.labelButton = new SelectionTextButton(context, context.getString(R.string.selection_state_collapsed_label));
        // FrameLayout draws later children on top, so the collapse button, added last, sits above
        // the others where they overlap.
        addView(this.leftButton);
        addView(this.rightButton);
        addView(this.upButton);
        addView(this.downButton);
        addView(this.endButton);
        addView(this.homeButton);
        addView(this.labelButton);
        addView(this.collapseButton);
        this.orientationStrategy = orientation;
    }

    /**
     * Must be called before any touch or click reaches this panel, since the listeners it installs
     * and the static helpers all use the invoker. Each direction gets its own touch listener that
     * fires a navigation step on press and repeats while held.
     */
    public final void bindInvoker(KeyboardSelectionInvoker context) {
        this.invoker = context;
        this.leftButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new LeftNavigate(this.invoker))));
        this.rightButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new RightNavigate(this.invoker))));
        this.upButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new UpNavigate(this.invoker))));
        this.downButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new DownNavigate(this.invoker))));
        this.homeButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new HomeNavigate(this.invoker))));
        this.endButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker, new KeyboardNavigateInvokeStrategy(new EndNavigate(this.invoker))));
        // Decided once here; a later change in isAllowSelection does not change the collapse
        // button's visibility.
        if (this.invoker.isAllowSelection()) {
            this.collapseButton.setVisibility(View.GONE);
        } else {
            this.collapseButton.setVisibility(View.VISIBLE);
        }
        SelectionStyleDispatcher updateSelectionStrategy = new SelectionStyleDispatcher(22);
        SelectionStyleDispatcher updateHorizontalSelectionStrategy = new SelectionStyleDispatcher(23);
        CallbackDispatcher updateLabelStrategy = new CallbackDispatcher(this, 16);
        this.labelButton.setOnClickListener(new KeyboardSelectionLeftClickListener(this, 0));
        this.collapseButton.setOnClickListener(new KeyboardSelectionLeftClickListener(this, 1));
        // The four arrows share one strategy instance and Home and End share another, so a change
        // to either affects its whole group.
        this.leftButton.setUpdateStrategy(updateSelectionStrategy);
        this.rightButton.setUpdateStrategy(updateSelectionStrategy);
        this.upButton.setUpdateStrategy(updateSelectionStrategy);
        this.downButton.setUpdateStrategy(updateSelectionStrategy);
        this.homeButton.setUpdateStrategy(updateHorizontalSelectionStrategy);
        this.endButton.setUpdateStrategy(updateHorizontalSelectionStrategy);
        this.labelButton.setUpdateStrategy(updateLabelStrategy);
        // The collapse button is never registered as an observer and has no update strategy, so it
        // is not restyled on invoker changes.
        this.invoker.addObserver(this.leftButton);
        this.invoker.addObserver(this.rightButton);
        this.invoker.addObserver(this.upButton);
        this.invoker.addObserver(this.downButton);
        this.invoker.addObserver(this.homeButton);
        this.invoker.addObserver(this.endButton);
        this.invoker.addObserver(this.labelButton);
    }

    /**
     * Must be called explicitly; the constructor reads textSize but leaves the label at its
     * default size.
     */
    public final void updateTextSize() {
        this.labelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
    }

    public final SelectionImageButton getUpButton() {
        return this.upButton;
    }

    public final SelectionImageButton getRightButton() {
        return this.rightButton;
    }

    public final SelectionImageButton getLeftButton() {
        return this.leftButton;
    }

    public final SelectionImageButton getHomeButton() {
        return this.homeButton;
    }

    public final SelectionImageButton getEndButton() {
        return this.endButton;
    }

    public final SelectionImageButton getDownButton() {
        return this.downButton;
    }

    public final SelectionImageButton getCollapseButton() {
        return this.collapseButton;
    }

    // Cells of the portrait grid (three columns): the label in the centre, up and down above and
    // below it, left and right beside it, home and end under those, collapse at the top left.

    public final View getCenterChild() {
        return this.labelButton;
    }

    public final View getTopCenterChild() {
        return this.upButton;
    }

    public final View getBottomCenterChild() {
        return this.downButton;
    }

    public final View getMiddleLeftChild() {
        return this.leftButton;
    }

    public final View getMiddleRightChild() {
        return this.rightButton;
    }

    public final View getBottomLeftChild() {
        return this.homeButton;
    }

    public final View getBottomRightChild() {
        return this.endButton;
    }

    public final View getTopLeftChild() {
        return this.collapseButton;
    }

    public final SelectionTextButton getLabelButton() {
        return this.labelButton;
    }

    private static void applyFitCenter(SelectionImageButton move) {
        move.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Any child that is not a SelectionTextButton is left unchanged.
     */
    public static void applyModeStyle(KeyboardSelectionLeftContainer ctx, View child, KeyboardSelectionInvoker invoker) {
        KeyboardSelectionInvoker.KeyboardSelectionMode mode = invoker.getSelectionMode();
        if (child instanceof SelectionTextButton) {
            SelectionTextButton textButton = (SelectionTextButton) child;
            // Reset to true first so that only the disabling modes leave it false; for example
            // ordinal 2 ends enabled, with dark text on the icon-button background.
            textButton.setTouchEnabled(true);
            // The first two modes disable the label, the third shows it as a plain button
            switch (mode.ordinal()) {
                case 0:
                case 1:
                    textButton.setTouchEnabled(false);
                    textButton.setTextColor(ctx.darkTextColor);
                    child.setBackgroundResource(R.drawable.selection_gradient);
                    return;
                case 2:
                    textButton.setTextColor(ctx.darkTextColor);
                    child.setBackgroundResource(R.drawable.selection_iconbutton_background);
                    return;
                // Any ordinal above 2 keeps the label enabled with white text on the inactive cell
                // background.
                default:
                    textButton.setTextColor(ctx.lightTextColor);
                    child.setBackgroundResource(R.drawable.selection_cellview_inactive);
                    return;
            }
        }
    }

    /**
     * Does nothing when the invoker has no listener; bindInvoker must have run, or ctx.invoker is
     * null.
     */
    public static void collapseInvoker(KeyboardSelectionLeftContainer ctx) {
        if (ctx.invoker.getListener() != null) {
            ctx.invoker.getListener().onCollapseClicked();
        }
    }

    /**
     * A disabled label ignores the click entirely, so neither the counter nor the mode changes.
     */
    public static void onLabelClick(KeyboardSelectionLeftContainer ctx) {
        if (ctx.labelButton.isTouchEnabled()) {
            CounterLogger.count(ctx.invoker.getContext(), "sl_slis");
            ctx.invoker.toggleSelectionMode();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass runs first and the strategy then repositions the children, so its
        // placement wins.
        super.onLayout(changed, left, top, right, bottom);
        this.orientationStrategy.layoutLeftChildren(this);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout measures itself and its children first; the strategy then adjusts the
        // children from those results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.orientationStrategy.measureLeftChildren(this);
    }
}
