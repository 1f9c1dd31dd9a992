/*
 * Builds the right-hand panel of the selection keyboard: four text buttons for select all, copy,
 * cut and paste, plus two arrow icon buttons, all added as children in the constructor. Their
 * sizes and positions come from the orientation strategy, called from onMeasure and onLayout,
 * which reaches the buttons through the cell and named getters. Click and touch handling is
 * attached only in setInvoker, which also registers the buttons as invoker observers. Clicks come
 * back through KeyboardSelectionRightClickListener into the static clipboard methods, which
 * forward to the invoker only while the matching button is touch-enabled.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.core.state.CallbackDispatcher;
import androidx.constraintlayout.core.state.SelectionStyleDispatcher;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionIconButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies.SelectionViewOrientationStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.processstrategies.KeyboardActionInvokeStrategy;

import java.util.Locale;

public class KeyboardSelectionRightContainer extends FrameLayout {

    /**
     * Null until setInvoker runs; the static clipboard methods dereference it, and the click
     * listeners that call them are attached in that same call.
     */
    private KeyboardSelectionInvoker invoker;
    /**
     * Gray parsed once in the constructor; given to copy, cut and paste at construction and
     * applied again by updateButtonState in both of its branches.
     */
    private final int textColor;
    public static final int DEFAULT_VALUE = Color.TRANSPARENT;

    private SelectionIconButton leftArrowButton;
    private SelectionIconButton rightArrowButton;

    private SelectionTextButton selectAllButton;
    private SelectionTextButton copyButton;
    private SelectionTextButton cutButton;
    private SelectionTextButton pasteButton;


    /**
     * The same instance the parent KeyboardSelectionView hands to the left container, so both
     * panels follow one layout policy.
     */
    private SelectionViewOrientationStrategy orientationStrategy;
    /**
     * Pixel size from the styled attributes, 0 when the attribute is missing; it reaches the text
     * buttons only through updateTextSize.
     */
    private float textSize;
    public KeyboardSelectionRightContainer(Context context, SelectionViewOrientationStrategy orientationStrategy) {
        super(context, null, 2130969456);

        this.setBackgroundColor(DEFAULT_VALUE);

        // Switches the resources to the user's locale before the labels below are fetched, so
        // getString returns them in that language; updateConfiguration changes the Resources
        // object shared through the context, not just this view.
        Resources res = this.getResources();
        Locale newLocale = SettingsValues.getUserLocale(context, PreferenceManager.getDefaultSharedPreferences(this.getContext()));
        res.getConfiguration().locale = newLocale;
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

        TypedArray array = context.obtainStyledAttributes(null, R.styleable.KeyboardSelection, 2130969456, 2131951980);
        textSize = array.getDimensionPixelSize(38, 0);
        Color.parseColor("#FFFFFFFF");
        String resource = "#7a7879";
        textColor = Color.parseColor(resource);
        array.recycle();

        leftArrowButton = new SelectionIconButton(context);
        rightArrowButton = new SelectionIconButton(context);

        leftArrowButton.setImageResource(R.drawable.selectionbutton_arrow_left);
        rightArrowButton.setImageResource(R.drawable.selectionbutton_arrow_right);

        selectAllButton = new SelectionTextButton(context, context.getString(R.string.selection_button_select_all));
        copyButton = new SelectionTextButton(context, context.getString(R.string.selection_button_copy));
        cutButton = new SelectionTextButton(context, context.getString(R.string.selection_button_cut));
        pasteButton = new SelectionTextButton(context, context.getString(R.string.selection_button_paste));

        // Select all is left out here and keeps SelectionTextButton's default color unless
        // updateButtonState restyles it.
        copyButton.setTextColor(textColor);
        cutButton.setTextColor(textColor);
        pasteButton.setTextColor(textColor);

        // All six must be children because measureRightChildren sizes every child by index;
        // layoutRightChildren then places each one through its named getter, so the order of
        // adding does not decide position.
        this.addView(selectAllButton);
        this.addView(copyButton);
        this.addView(cutButton);
        this.addView(pasteButton);
        this.addView(leftArrowButton);
        this.addView(rightArrowButton);

        this.orientationStrategy = orientationStrategy;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.orientationStrategy.measureRightChildren(this);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The strategy runs after the default placement, so the bounds it sets are the ones that
        // stay.
        super.onLayout(changed, left, top, right, bottom);
        this.orientationStrategy.layoutRightChildren(this);
    }

    /**
     * Restyles one observed button for the invoker's current mode. Only SelectionTextButton
     * instances change; icon buttons pass through untouched. Touch is switched on first and
     * switched off again for the modes with ordinal 0 or 1, which also get the edge background;
     * every other mode keeps touch on with the normal background. The color is the same gray
     * either way. Because cut, copy, paste and selectAll check isTouchEnabled, this is what blocks
     * clipboard actions in those modes, and since it tests ordinals, reordering
     * KeyboardSelectionMode changes which modes those are.
     */
    public static void updateButtonState(KeyboardSelectionRightContainer self, View button, KeyboardSelectionInvoker invoker) {

        KeyboardSelectionInvoker.KeyboardSelectionMode mode = invoker.getSelectionMode();
        if (button instanceof SelectionTextButton) {
            SelectionTextButton textButton = (SelectionTextButton) button;
            textButton.setTouchEnabled(true);
            int ordinal = mode.ordinal();
            // The first two selection modes disable the text buttons
            if (ordinal != 0 && ordinal != 1) {
                textButton.setTextColor(self.textColor);
                button.setBackgroundResource(R.drawable.selectionbutton_backgound);
            } else {
                textButton.setTouchEnabled(false);
                textButton.setTextColor(self.textColor);
                button.setBackgroundResource(R.drawable.selectionbutton_backgound_edge);
            }
        }
    }
    
    /**
     * Each clipboard method is a no-op while its own button is touch-disabled, so the gate follows
     * whatever updateButtonState last applied to that button; no mode check is repeated here.
     */
    public static void cut(KeyboardSelectionRightContainer self) {
        if (self.cutButton.isTouchEnabled()) self.invoker.performClipboardAction(KeyboardSelectionInvoker.KeyboardClipboardAction.CUT);
    }

    public static void selectAll(KeyboardSelectionRightContainer self) {
        if (self.selectAllButton.isTouchEnabled()) self.invoker.performClipboardAction(KeyboardSelectionInvoker.KeyboardClipboardAction.SELECT_ALL);
    }

    public static void paste(KeyboardSelectionRightContainer self) {
        if (self.pasteButton.isTouchEnabled()) self.invoker.performClipboardAction(KeyboardSelectionInvoker.KeyboardClipboardAction.PASTE);
    }

    public static void copy(KeyboardSelectionRightContainer self) {
        if (self.copyButton.isTouchEnabled()) self.invoker.performClipboardAction(KeyboardSelectionInvoker.KeyboardClipboardAction.COPY);
    }

    // Cells of the portrait grid (two columns of three): select all, copy and cut on the left;
    // delete, paste and enter on the right.

    public final View getTopLeftChild() {
        return selectAllButton;
    }

    public final View getMiddleLeftChild() {
        return copyButton;
    }

    public final View getBottomLeftChild() {
        return cutButton;
    }

    /**
     * The right column of the grid holds the two arrow icon buttons, the ones that get touch
     * listeners rather than click listeners in setInvoker.
     */
    public final View getTopRightChild() {
        return leftArrowButton;
    }

    public final View getMiddleRightChild() {
        return pasteButton;
    }

    public final View getBottomRightChild() {
        return rightArrowButton;
    }

    public final SelectionIconButton getLeftArrowButton() {
        return leftArrowButton;
    }

    public final SelectionIconButton getRightArrowButton() {
        return rightArrowButton;
    }

    public final SelectionTextButton getSelectAllButton() {
        return selectAllButton;
    }

    public final SelectionTextButton getCopyButton() {
        return copyButton;
    }

    public final SelectionTextButton getCutButton() {
        return cutButton;
    }

    public final SelectionTextButton getPasteButton() {
        return pasteButton;
    }

    /**
     * Must run before any button reacts, since listeners, updaters and observer registration all
     * happen here; on a repeat call setOnClickListener and setOnTouchListener replace the earlier
     * listeners.
     */
    public final void setInvoker(KeyboardSelectionInvoker invoker) {
        this.invoker = invoker;

        SelectionStyleDispatcher copyButtonUpdater = new SelectionStyleDispatcher(24);
        SelectionStyleDispatcher pasteButtonUpdater = new SelectionStyleDispatcher(25);
        CallbackDispatcher selectAllButtonUpdater = new CallbackDispatcher(this, 17);
        SelectionStyleDispatcher arrowButtonUpdater = new SelectionStyleDispatcher(26);
        // These codes must match the switch in KeyboardSelectionRightClickListener: 0 select all,
        // 1 copy, 2 cut, and 3 reaches its default branch, which pastes.
        this.selectAllButton.setOnClickListener(new KeyboardSelectionRightClickListener(this, 0));
        this.copyButton.setOnClickListener(new KeyboardSelectionRightClickListener(this, 1));
        this.cutButton.setOnClickListener(new KeyboardSelectionRightClickListener(this, 2));
        this.pasteButton.setOnClickListener(new KeyboardSelectionRightClickListener(this, 3));
        // On touch the arrows send a fixed key code through KeyboardActionInvokeStrategy: -4 for
        // the left arrow and the invoker's enter key code for the right.
        this.leftArrowButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker,
                new KeyboardActionInvokeStrategy(-4)));
        this.rightArrowButton.setOnTouchListener(new KeyboardSelectionOnTouchListener(this.invoker,
                new KeyboardActionInvokeStrategy(KeyboardSelectionInvoker.getEnterKeyCode())));
        // Copy and cut share one updater instance, while paste, select all and the left arrow each
        // get their own; the right arrow gets no updater and is not registered as an observer
        // below.
        this.copyButton.setUpdateStrategy(copyButtonUpdater);
        this.cutButton.setUpdateStrategy(copyButtonUpdater);
        this.pasteButton.setUpdateStrategy(pasteButtonUpdater);
        this.selectAllButton.setUpdateStrategy(selectAllButtonUpdater);
        this.leftArrowButton.setUpdateStrategy(arrowButtonUpdater);

        this.invoker.addObserver(this.selectAllButton);
        this.invoker.addObserver(this.cutButton);
        this.invoker.addObserver(this.copyButton);
        this.invoker.addObserver(this.pasteButton);
        this.invoker.addObserver(this.leftArrowButton);
    }

    /**
     * Applies the stored size to the four text buttons in raw pixels, so it is not scaled again as
     * sp; the arrows are untouched. KeyboardSelectionView calls this after each of its layout
     * passes.
     */
    public final void updateTextSize() {
        this.selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.pasteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.cutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.copyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
    }
}
