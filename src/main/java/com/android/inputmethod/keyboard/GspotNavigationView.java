/*
 * Hosts the navigation panel shown over the main keyboard. It reads step sizes from resources into
 * static fields, owns the key detector, and hands motion events to its touch listener, which
 * drives the repeat timer. onTouchEvent swallows events the framework delivers, so input arrives
 * only through handleMotionEvent. showPanel puts the parent container into a popup sized and
 * placed over the main keyboard. The action listener set here is forwarded to the touch listener,
 * which sends the keys.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

public class GspotNavigationView extends MoreKeysKeyboardView
	implements MoreKeysPanel {

    private KeyboardActionListener listener;
    private final int[] windowLocation = new int[2];
    private View dimmingView;

    private GspotNavigationView$GspotOnTouchListener touchListener;
    private Drawable dimmingDrawable;

    private MoreKeysPanel$Controller controller;
    private MainKeyboardView mainKeyboardView;

    /**
     * The touch listener reads this field and casts it to GspotDetector to get the touch start
     * point.
     */
    KeyDetector keyDetector;

    /**
     * Both fields start at -12. The touch listener and the repeat timer thread both read and write
     * them.
     */
    int currentKey = -12;
    int lastKey = -12;

    /**
     * These are static, so every instance shares them and each constructor run overwrites them.
     */
    public static float horizontalStep;
    public static float verticalStep;
    public static float stepScale;

    public GspotNavigationView(final Context context, final AttributeSet attrs,
	    final int defStyle) {
	super(context, attrs, defStyle);

	final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GspotNavigationView, defStyle, R.style.GspotNavigationView);

	final Resources res = context.getResources();
	// If a read fails, only values still at or below zero fall back to defaults. Values read
	// before the failure are kept.
	try {
	    TypedValue value = new TypedValue();
	    res.getValue(R.dimen.gspot_horizontal_step, value, true);
	    GspotNavigationView.horizontalStep = value.getFloat();
	    res.getValue(2131165389, value, true);
	    GspotNavigationView.verticalStep = value.getFloat();
	    res.getValue(2131165390, value, true);
	    GspotNavigationView.stepScale = value.getFloat();
	} catch (Exception e) {
	    // Fall back to defaults when the values can't be read
	    if(GspotNavigationView.horizontalStep <= 0) 
		GspotNavigationView.horizontalStep = 28;
	    if(GspotNavigationView.verticalStep <= 0) 
		GspotNavigationView.verticalStep = 14;
	    if(GspotNavigationView.stepScale <= 0) 
		GspotNavigationView.stepScale = .06f;
	}

	keyDetector = new GspotDetector();

	this.listener = KeyboardActionListener.EMPTY_LISTENER;
	// Must come after the step values are read, because the listener copies them in its
	// constructor.
	this.touchListener = new GspotNavigationView$GspotOnTouchListener(this);

	// May be null. The dimmer child view is updated only when both the drawable and that view
	// exist.
	dimmingDrawable = a.getDrawable(12);

	if(dimmingDrawable != null) {
	    dimmingView = findViewById(R.id.keys_dimmer);
	    if(dimmingView != null) {
		dimmingView.setBackgroundDrawable(dimmingDrawable);
	    }
	}

	setPreviewEnabled(false, 0);
	// Recycled last, after the drawable has been read from it.
	a.recycle();
    }

    public GspotNavigationView(final Context context, final AttributeSet attrs) {
	this(context, attrs, 2130969149);
    }

    /**
     * A theme without this drawable leaves the current one in place.
     */
    public final void updateTheme(final ExternalKeyboardTheme theme) {
	final Drawable dimmingDrawable = theme.getDrawable("gspotDimmingDrawable");
	if(dimmingDrawable != null) {
	    this.dimmingDrawable = dimmingDrawable;
	    dimmingView = findViewById(R.id.keys_dimmer);
	    if(dimmingView != null) {
		dimmingView.setBackgroundDrawable(this.dimmingDrawable);
	    }
	}
    }

    public final void showPanel(MainKeyboardView parentKeyboardView, MoreKeysPanel$Controller controller, PopupWindow containerWindow, KeyboardActionListener listener) {
	mainKeyboardView = parentKeyboardView;
	this.actionListener = listener;
	this.controller = controller;

	// Requires a measured parent. Its width sizes the popup, while the height comes from the main
	// keyboard.
	final View container = (View) getParent();
	containerWindow.setContentView(container);
	containerWindow.setWidth(container.getMeasuredWidth());
	containerWindow.setHeight(parentKeyboardView.getMeasuredHeight());

	parentKeyboardView.getLocationInWindow(windowLocation);
	// The main keyboard's window coordinates place the popup directly over it.
	containerWindow.showAtLocation(parentKeyboardView, Gravity.NO_GRAVITY, windowLocation[0], windowLocation[1]);
	mainKeyboardView.minKeyWidth = parentKeyboardView.getWidth();
	mainKeyboardView.minKeyHeight = parentKeyboardView.getHeight();
    }

    public final void setKeyboardActionListener(KeyboardActionListener listener) {
	this.listener = listener;
	this.touchListener.setKeyboardActionListener(this.listener);
    }

    @Override
    public final void setKeyboard(Keyboard keyboard) {
	super.setKeyboard(keyboard);
	// The negated left and top padding are passed as the detector's offsets.
	keyDetector.setKeyboard(keyboard,
		-getPaddingLeft(), -getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent m) {
	return true;
    }

    /**
     * The return value of onTouch is ignored here.
     */
    public final void handleMotionEvent(MotionEvent m) {
	this.touchListener.onTouch(this, m);
    }
}
