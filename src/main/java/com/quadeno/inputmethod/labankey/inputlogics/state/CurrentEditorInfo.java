/*
 * Holds the EditorInfo of the field being edited and answers questions about it from its inputType
 * and imeOptions bits. setEditorInfo has to be called before getPackageName, which reads the field
 * without a null check. The other queries return false while no editor is set.
 */
package com.quadeno.inputmethod.labankey.inputlogics.state;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public class CurrentEditorInfo {
    private EditorInfo editorInfo;

    public final void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    public final String getPackageName() {
        return this.editorInfo.packageName;
    }

    /**
     * True only when the action part of imeOptions is IME_ACTION_SEARCH or IME_ACTION_GO; the -1
     * fallbacks can never equal either constant.
     */
    public final boolean hasGoOrDoneAction() {
        EditorInfo editorInfo = this.editorInfo;
        return editorInfo != null && ((editorInfo == null ? -1 : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH || (editorInfo != null ? (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) : -1) == EditorInfo.IME_ACTION_GO);
    }

    /** The editor asked for no suggestions. */
    public final boolean isSuggestionDisabled() {
        return editorInfo != null
                && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
    }

    /** Nothing typed here is learned: password fields and editors that ask for no personalized learning. */
    public final boolean isNoLearningField() {
        if (editorInfo == null) return false;
        // Masking keeps only the variation bits, so one value is compared against each password
        // kind. The number password is also matched on TYPE_CLASS_NUMBER because the same
        // variation value can mean something else in the text class.
        final int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || ((editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                        && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
    }
}
