package com.android.inputmethod.accessibility;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

/**
 * Answers whether accessibility and touch exploration are on, and announces events for them.
 */
public final class AccessibilityUtils {
    private static final AccessibilityUtils sInstance = new AccessibilityUtils();

    private Context context;
    private AccessibilityManager accessibilityManager;

    private AccessibilityUtils() {
    }

    public static AccessibilityUtils getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.context = context;
        sInstance.accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * True when spoken feedback drives the keyboard, i.e. accessibility with touch exploration.
     */
    public boolean isAccessibilityEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    public boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Announces text through the accessibility service.
     */
    public void announceForAccessibility(final View view, final CharSequence text) {
        if (accessibilityManager == null || !accessibilityManager.isEnabled() || text == null) {
            return;
        }
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(context.getPackageName());
        event.setClassName(getClass().getName());
        event.setEventTime(System.currentTimeMillis());
        event.setEnabled(true);
        event.getText().add(text);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * When input starts in a password field that hides its text, spoken feedback is told so.
     */
    public void onStartInput(final View view, final EditorInfo editorInfo) {
        if (editorInfo == null) {
            return;
        }
        final int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            announceForAccessibility(view, "password");
        }
    }
}
