/*
 * View for a more-keys popup. It sizes itself to its keyboard, hands out a listener that forwards
 * each event to the one given in showPanel, and finds keys with a MoreKeysDetector that allows
 * sliding. showPanel must be called before input arrives, because it sets the listener, the
 * controller and the offsets that toLocalX and toLocalY subtract. Key previews stay off
 * throughout.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

public class MoreKeysKeyboardView extends KeyboardView implements MoreKeysPanel {
    /**
     * A single instance is shared by every panel view.
     */
    private static final PointerTracker$TimerProxy timerProxy = new PointerTracker$TimerProxy$Adapter();
    private MoreKeysPanel$Controller controller;
    protected KeyboardActionListener actionListener;
    private int panelOffsetX;
    private int panelOffsetY;
    private boolean dispatching;
    private final int[] windowLocation2 = new int[2];
    /**
     * Every call is passed on to actionListener, which showPanel sets. Code input arrives there
     * with -1, -1 instead of its coordinates.
     */
    private final KeyboardActionListener forwardingListener = new KeyboardActionListener$Adapter() {
        @Override
        public final void onCodeInput(int primaryCode, int x, int y) {
            MoreKeysKeyboardView.this.actionListener.onCodeInput(primaryCode, -1, -1);
        }

        @Override
        public final void onTextInput(CharSequence text) {
            MoreKeysKeyboardView.this.actionListener.onTextInput(text);
        }

        @Override
        public final void onStartBatchInput() {
            MoreKeysKeyboardView.this.actionListener.onStartBatchInput();
        }

        @Override
        public final void onUpdateBatchInput(InputPointers inputPointers) {
            MoreKeysKeyboardView.this.actionListener.onUpdateBatchInput(inputPointers);
        }

        @Override
        public final void onEndBatchInput(InputPointers inputPointers) {
            MoreKeysKeyboardView.this.actionListener.onEndBatchInput(inputPointers);
        }

        @Override
        public final void onCancelInput() {
            MoreKeysKeyboardView.this.actionListener.onCancelInput();
        }

        @Override
        public final void onPressKey(int primaryCode) {
            MoreKeysKeyboardView.this.actionListener.onPressKey(primaryCode);
        }

        @Override
        public final void onReleaseKey(int primaryCode, boolean withSliding) {
            MoreKeysKeyboardView.this.actionListener.onReleaseKey(primaryCode, withSliding);
        }
    };
    /**
     * The slide allowance comes from resources, and the detector squares it.
     */
    private final KeyDetector keyDetector = new MoreKeysDetector(getResources().getDimension(R.dimen.config_more_keys_keyboard_slide_allowance));

    public MoreKeysKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Previews are disabled from construction onward, and the setPreviewEnabled override below
        // keeps them off.
        super.setPreviewEnabled(false, 0);
        resetTypeface();
    }

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            // The size is the keyboard's occupied area plus padding. Until a keyboard is set,
            // normal measuring applies.
            setMeasuredDimension(keyboard.occupiedWidth + (getPaddingLeft() + getPaddingRight()), keyboard.occupiedHeight + (getPaddingTop() + getPaddingBottom()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // The negated left and top paddings are passed as the detector's coordinate offsets.
        this.keyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop());
    }

    @Override
    public KeyDetector getKeyDetector() {
        return this.keyDetector;
    }

    @Override
    public final KeyboardActionListener getKeyboardActionListener() {
        return this.forwardingListener;
    }

    @Override
    public PointerTracker$DrawingProxy getDrawingProxy() {
        return this;
    }

    @Override
    public PointerTracker$TimerProxy getTimerProxy() {
        return timerProxy;
    }

    @Override
    public final void setPreviewEnabled(boolean previewEnabled, int popupTextSize) {
        // Both arguments are ignored, so previews stay off.
        super.setPreviewEnabled(false, 0);
    }

    @Override
    public final void showPanel(View parentView, MoreKeysPanel$Controller controller, int pivotX, int pivotY, PopupWindow window, KeyboardActionListener listener) {
        this.controller = controller;
        this.actionListener = listener;
        View panelContainerView = (View) getParent();
        // Positions the container so the centre of column 0 sits at pivotX; for example, pivotX
        // 300 with a pivot offset of 160 gives 140 minus the container's left padding.
        int x = (pivotX - ((MoreKeysKeyboard) getKeyboard()).getPivotOffset()) - panelContainerView.getPaddingLeft();
        // The container's bottom sits at pivotY, lowered by its bottom padding.
        int y = (pivotY - panelContainerView.getMeasuredHeight()) + panelContainerView.getPaddingBottom();
        window.setContentView(panelContainerView);
        window.setWidth(panelContainerView.getMeasuredWidth());
        window.setHeight(panelContainerView.getMeasuredHeight());
        // The offsets are converted to window coordinates, and gravity 0 places the popup at that
        // absolute position.
        parentView.getLocationInWindow(this.windowLocation2);
        window.showAtLocation(parentView, 0, this.windowLocation2[0] + x, (this.windowLocation2[1] + y) + parentView.getPaddingTop());
        // These record where this keyboard's content starts relative to the parent view, counting
        // both views' paddings; toLocalX and toLocalY subtract them.
        this.panelOffsetX = (x + panelContainerView.getPaddingLeft()) + parentView.getPaddingLeft();
        this.panelOffsetY = (panelContainerView.getPaddingTop() + y) + parentView.getPaddingTop();
    }

    @Override
    public void attachToKeyboard(MainKeyboardView parentView, PopupWindow container, KeyboardActionListener listener) {
    }

    @Override
    public void attachToKeyboardWithController(MainKeyboardView parentView, MoreKeysPanel$Controller controller, PopupWindow container, KeyboardActionListener listener) {
    }

    @Override
    public final boolean dismissMoreKeysPanel() {
        // the flag stops the controller from calling back into this method
        if (this.dispatching || this.controller == null) {
            return false;
        }
        this.dispatching = true;
        // Returns the controller's result. It returns false when there is no controller or when
        // called again during a dismissal.
        boolean dismissed = this.controller.dismissPanel();
        this.dispatching = false;
        return dismissed;
    }

    @Override
    public final int toLocalX(int x) {
        return x - this.panelOffsetX;
    }

    @Override
    public final int toLocalY(int y) {
        return y - this.panelOffsetY;
    }

    /**
     * The panel counts as showing while its container is still attached to a parent.
     */
    @Override
    public final boolean isShowing() {
        return ((View) getParent()).getParent() != null;
    }

    @Override
    public void applyTheme(ExternalKeyboardTheme theme) {
        // A null theme, a missing background drawable or absent visual attributes leave that part
        // unchanged. The current colours are passed to getColor along with the theme key names.
        if (theme != null) {
            Drawable keyBgDrawable = theme.getDrawable("moreKeysKeyBackground");
            if (keyBgDrawable != null) {
                setKeyBackground(keyBgDrawable, false);
            }
            if (this.visualAttributes != null) {
                this.visualAttributes.textColor = theme.getColor(this.visualAttributes.textColor, "moreKeysKeyTextColor");
                this.visualAttributes.pressedTextColor = theme.getColor(this.visualAttributes.pressedTextColor, "moreKeysKeyPressedTextColor");
                applyKeyAttributes(this.visualAttributes);
            }
        }
    }
}
