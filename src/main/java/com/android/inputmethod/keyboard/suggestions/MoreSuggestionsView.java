/*
 * Popup pane that draws the more-suggestions keyboard and turns its touches into suggestion picks.
 * showPanel records the controller and action listener, positions the popup window over the anchor
 * view and stores the pane's offset, which toLocalX and toLocalY subtract from parent-keyboard
 * coordinates. onTouchEvent hands each pointer action to a PointerTracker along with the
 * MoreSuggestionsView$2 handler. That handler's forwarding listener, MoreSuggestionsView$1, relays
 * the results to the action listener.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.MoreKeysDetector;
import com.android.inputmethod.keyboard.MoreKeysPanel;
import com.android.inputmethod.keyboard.MoreKeysPanel$Controller;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.PointerTracker$DrawingProxy;
import com.android.inputmethod.keyboard.PointerTracker$KeyEventHandler;
import com.android.inputmethod.keyboard.PointerTracker$TimerProxy;
import com.android.inputmethod.keyboard.PointerTracker$TimerProxy$Adapter;
import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;

/**
 * Keyboard view for the more-suggestions popup. Touches are handled here and shifted by the popup
 * offset recorded in showPanel.
 */
public final class MoreSuggestionsView extends KeyboardView implements MoreKeysPanel
{
    /**
     * One instance shared by every pane and by the MoreSuggestionsView$2 handler.
     */
    static final PointerTracker$TimerProxy$Adapter timerProxy;
    /**
     * Null until showPanel; MoreSuggestionsView$1 reads it for each forwarded event.
     */
    KeyboardActionListener actionListener;
    /**
     * Reused by every showPanel call to receive the anchor's window position.
     */
    private final int[] locationInWindow;
    private MoreKeysPanel$Controller controller;
    /**
     * Set only while controller.dismissMoreKeysPanel runs, so that a nested isSlidingInput call is
     * caught.
     */
    private boolean dismissing;
    final KeyboardActionListener forwardingListener;
    final KeyDetector keyDetector;
    private final MoreKeysDetector moreKeysDetector;
    private final PointerTracker$KeyEventHandler eventHandler;
    /**
     * Pane origin relative to the anchor view, set at the end of showPanel; both offsets are 0
     * before that.
     */
    private int windowOffsetY;
    private int windowOffsetX;
    
    static {
        timerProxy = new PointerTracker$TimerProxy$Adapter();
    }
    
    public MoreSuggestionsView(final Context context, final AttributeSet set) {
        super(context, set, 2130969690);
        this.locationInWindow = new int[2];
        this.forwardingListener = new MoreSuggestionsView$1(this);
        this.eventHandler = new MoreSuggestionsView$2(this);
        final Resources resources = context.getResources();
        this.keyDetector = new KeyDetector(0.0f, 0.0f);
        this.moreKeysDetector = new MoreKeysDetector(resources.getDimension(2131165891));
        super.setPreviewSettings(0, false);
    }
    
    @Override
    public final PointerTracker$DrawingProxy getDrawingProxy() {
        return this;
    }
    
    @Override
    public final void setKeyboard(final Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // Both detectors get negative padding offsets so that touch coordinates measured from the
        // view's edge map onto keyboard coordinates; the moreKeysDetector y offset also adds
        // keyRoundRadius.
        this.keyDetector.setKeyboard(keyboard, -this.getPaddingLeft(), -this.getPaddingTop());
        final float x = -this.getPaddingLeft();
        final float y = -this.getPaddingTop() + this.keyRoundRadius;
        this.moreKeysDetector.setKeyboard(keyboard, x, y);
    }
    
    @Override
    public final int toLocalY(final int y) {
        // Converts a coordinate in the parent keyboard into panel space, using the offset recorded
        // in showPanel.
        return y - this.windowOffsetY;
    }
    
    /**
     * updateParams reads visualAttributes, so setKeyVisualAttributes must be called first for the
     * strip's look to apply; MoreSuggestions$Builder.setup passes params.topPadding here.
     */
    public final void setHighlightIndex(final int value) {
        this.keyDrawParams.updateParams(value, this.visualAttributes);
    }
    
    @Override
    public final PointerTracker$TimerProxy getTimerProxy() {
        return MoreSuggestionsView.timerProxy;
    }
    
    @Override
    public final int toLocalX(final int x) {
        // With windowOffsetX 120, a parent x of 150 becomes 30 in the pane.
        return x - this.windowOffsetX;
    }
    
    @Override
    public final boolean isSlidingInput() {
        // Asks the controller to dismiss the panel and returns its answer. A call made during that
        // dismissal, or before showPanel sets a controller, returns false.
        if (!this.dismissing) {
            final MoreKeysPanel$Controller controller = this.controller;
            if (controller != null) {
                this.dismissing = true;
                final boolean dismissKeyPreview = controller.dismissMoreKeysPanel();
                this.dismissing = false;
                return dismissKeyPreview;
            }
        }
        return false;
    }
    
    @Override
    public final KeyboardActionListener getKeyboardActionListener() {
        return this.forwardingListener;
    }
    
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Keyboard keyboard = this.getKeyboard();
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The size is exactly the keyboard plus padding, ignoring the measure specs; without a
        // keyboard, the superclass measures.
        this.setMeasuredDimension(keyboard.width + this.getPaddingLeft() + this.getPaddingRight(), keyboard.height + this.getPaddingTop() + this.getPaddingBottom());
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final long eventTime = motionEvent.getEventTime();
        final int actionIndex = motionEvent.getActionIndex();
        // Only the pointer at the action index is handled, through the tracker looked up by that
        // pointer's id; returning true consumes every event.
        PointerTracker.getInstance(motionEvent.getPointerId(actionIndex), this).onPointerAction(action, (int)motionEvent.getX(actionIndex), (int)motionEvent.getY(actionIndex), eventTime, this.eventHandler);
        return true;
    }
    
    @Override
    public final boolean isShowing() {
        return false;
    }
    
    @Override
    public final void showPanel(final View view, final MoreKeysPanel$Controller controller, final int x, final int y, final PopupWindow contentView, final KeyboardActionListener actionListener) {
        this.controller = controller;
        this.actionListener = actionListener;
        final View parent = (View)this.getParent();
        // Centers the keyboard on x: with x 500, keyboard width 300 and parent left padding 10,
        // panelX is 340 and the keyboard starts at 350. The cast requires the current keyboard to
        // be a MoreSuggestions.
        final int panelX = x - ((MoreSuggestions)this.getKeyboard()).width / 2 - parent.getPaddingLeft();
        final int aboveY = y - parent.getMeasuredHeight();
        // The keyboard's bottom edge lands at y: with y 400, parent measured height 200 and bottom
        // padding 8, panelY is 208, so the parent spans 208 to 408. The parent must already be
        // measured.
        final int panelY = aboveY + parent.getPaddingBottom();
        contentView.setContentView(parent);
        contentView.setWidth(parent.getMeasuredWidth());
        contentView.setHeight(parent.getMeasuredHeight());
        final int[] locationInWindow = this.locationInWindow;
        view.getLocationInWindow(locationInWindow);
        contentView.setOutsideTouchable(true);
        // Outside touches are reported to the popup, and because it is not focusable it does not
        // take input focus.
        contentView.setFocusable(false);
        // Gravity 0 with window coordinates: the anchor's window position plus the panel offsets.
        contentView.showAtLocation(view, 0, locationInWindow[0] + panelX, locationInWindow[1] + panelY);
        contentView.update();
        // These offsets feed toLocalX and toLocalY, so they must match the position just
        // shown.
        this.windowOffsetX = panelX + parent.getPaddingLeft();
        this.windowOffsetY = panelY + parent.getPaddingTop();
    }

    @Override
    public final void attachToKeyboard(final MainKeyboardView parentView, final PopupWindow container, final KeyboardActionListener listener) {
    }

    @Override
    public final void attachToKeyboardWithController(final MainKeyboardView parentView, final MoreKeysPanel$Controller controller, final PopupWindow container, final KeyboardActionListener listener) {
    }
    
    @Override
    public final KeyDetector getKeyDetector() {
        // Lookups through the view use moreKeysDetector with its keyRoundRadius y shift, while the
        // MoreSuggestionsView$2 handler hands PointerTracker the keyDetector.
        return this.moreKeysDetector;
    }
    
    @Override
    protected final float computeKeyTextSize(final Key key, final KeyDrawParams keyDrawParams, final int keyHeight) {
        // The key's own text size scaled by letterRatio; keyHeight is not used.
        return key.getTextSize(keyDrawParams) * this.letterRatio;
    }
    
    @Override
    public final void setPreviewSettings(final int mode, final boolean enabled) {
        throw null;
    }

    /** The strip's key look, used for the suggestion keys of the pane. */
    public final void setKeyVisualAttributes(final KeyVisualAttributes attributes) {
        // Takes effect at the next setHighlightIndex call, which passes these attributes to
        // keyDrawParams.
        visualAttributes = attributes;
    }
}
