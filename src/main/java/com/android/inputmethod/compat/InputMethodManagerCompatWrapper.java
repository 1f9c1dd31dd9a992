package com.android.inputmethod.compat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.SubtypeManager;

/**
 * The input method's view of subtypes: the keyboard's own subtypes come from SubtypeManager, the
 * system picker from the platform InputMethodManager.
 */
public final class InputMethodManagerCompatWrapper {
    private static final InputMethodManagerCompatWrapper sInstance = new InputMethodManagerCompatWrapper();

    private InputMethodManager imm;
    private SubtypeManager subtypeManager;
    private Context context;

    private InputMethodManagerCompatWrapper() {
    }

    public static InputMethodManagerCompatWrapper getInstance() {
        if (sInstance.subtypeManager == null) {
            throw new IllegalStateException("initialize() must be called first");
        }
        return sInstance;
    }

    public static void initialize(final Context context) {
        sInstance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sInstance.subtypeManager = SubtypeManager.getInstance(context);
    }

    public void addSubtypeChangedListener(final SubtypeManager.SubtypeChangedListener listener) {
        subtypeManager.setListener(listener);
    }

    public InputMethodSubtype getCurrentSubtype() {
        return subtypeManager.getCurrentSubtype();
    }

    public void setCurrentSubtype(final InputMethodSubtype subtype) {
        subtypeManager.setCurrentSubtype(subtype);
    }

    /**
     * Re-reads which subtypes the user has enabled.
     */
    public void enableSubtypes() {
        subtypeManager.updateEnabledSubtypes(context);
    }

    public boolean switchToNextSubtype() {
        return subtypeManager.switchToNextSubtype();
    }

    public boolean switchToPreviousSubtype() {
        return subtypeManager.switchToPreviousSubtype();
    }

    public void showInputMethodPicker() {
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }
}
