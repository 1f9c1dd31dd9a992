package com.quadeno.inputmethod.labankey;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

/**
 * What the editor asks of the keyboard, taken from its EditorInfo: whether suggestions and
 * auto-correction may run, whether the application shows its own completions, and the kind of
 * field (e-mail, URL, password, single line).
 */
public final class InputAttributes {
    private final int inputType;
    public final boolean suggestionStripOn;
    public final boolean suggestionEnabled;
    public final boolean disableSuggestions;
    public final boolean noAutoCorrect;
    public final boolean completionOn;
    public final boolean inlineInput;
    public final boolean emailInput;

    public InputAttributes(final EditorInfo editorInfo, final boolean isFullscreenMode) {
        inputType = editorInfo != null ? editorInfo.inputType : InputType.TYPE_NULL;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final boolean isText = inputClass == InputType.TYPE_CLASS_TEXT;
        if (!isText) {
            // Numbers, phones, dates and unknown editors get no suggestions at all.
            suggestionStripOn = false;
            suggestionEnabled = false;
            disableSuggestions = true;
            noAutoCorrect = true;
            completionOn = false;
            inlineInput = false;
            emailInput = false;
            return;
        }
        final boolean flagNoSuggestions = (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
        final boolean flagAutoCorrect = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0;
        final boolean flagAutoComplete = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
        emailInput = variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
        final boolean sensitive = isSensitive(variation);
        // Passwords, URIs, e-mail addresses and filters never show suggestions.
        suggestionStripOn = !sensitive && !emailInput
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        disableSuggestions = flagNoSuggestions;
        suggestionEnabled = suggestionStripOn && !flagNoSuggestions;
        // Auto-correction only where the field asks for it or is plain prose, and never in a
        // field with its own completions unless fullscreen.
        noAutoCorrect = variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT && !flagAutoCorrect
                || flagNoSuggestions || (!flagAutoCorrect && flagAutoComplete);
        completionOn = flagAutoComplete && isFullscreenMode;
        inlineInput = (inputType & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) == 0
                && (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0 && !isFullscreenMode
                && editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0;
    }

    private static boolean isSensitive(final int variation) {
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    public boolean isSensitive() {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && isSensitive(inputType & InputType.TYPE_MASK_VARIATION);
    }

    public boolean isUrl() {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI;
    }

    public boolean isSingleLine() {
        return (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
                && (inputType & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) == 0;
    }

    public boolean isSameInputType(final EditorInfo editorInfo) {
        return editorInfo != null && editorInfo.inputType == inputType;
    }

    /**
     * True when the editor's private IME options hold the option, prefixed with the package name
     * and a dot when one is given.
     */
    public static boolean hasPrivateImeOption(final String packageName, final String key,
            final EditorInfo editorInfo) {
        if (editorInfo == null || TextUtils.isEmpty(editorInfo.privateImeOptions)) return false;
        final String option = packageName != null ? packageName + "." + key : key;
        for (final String o : editorInfo.privateImeOptions.split(",")) {
            if (o.trim().equals(option)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "InputAttributes{inputType=0x" + Integer.toHexString(inputType)
                + ", suggestionStripOn=" + suggestionStripOn + ", noAutoCorrect=" + noAutoCorrect
                + ", completionOn=" + completionOn + "}";
    }
}
