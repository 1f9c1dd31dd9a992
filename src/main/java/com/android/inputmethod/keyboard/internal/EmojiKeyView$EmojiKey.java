package com.android.inputmethod.keyboard.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.utils.StringUtils;

/**
 * An emoji key value: the code point or -3, the label that is drawn, and whether it is plain text.
 */
public class EmojiKeyView$EmojiKey {
    public final int code;
    public final String label;
    public final boolean textOnly;
    /** The text recorded in the recents (the label). */
    public final String value;
    /** What the key types when its code is -3 (the label). */
    public final String outputText;
    public final boolean isEmoji;

    private EmojiKeyView$EmojiKey(int code, String label, boolean textOnly) {
        this.code = code;
        this.label = label;
        this.textOnly = textOnly;
        this.value = label;
        this.outputText = label;
        this.isEmoji = !textOnly;
    }

    public static EmojiKeyView$EmojiKey fromText(String text) {
        return ofText(text);
    }

    public static EmojiKeyView$EmojiKey fromCode(int code) {
        return ofCode(code);
    }

    public static EmojiKeyView$EmojiKey fromEmoji(String emoji) {
        return fromLabel(emoji);
    }

    public static EmojiKeyView$EmojiKey fromCodeAndText(int code, String text) {
        return ofCodeAndLabel(code, text);
    }

    // -3 is the code of a key that has no single code point
    @NonNull
    public static EmojiKeyView$EmojiKey ofText(String text) {
        return new EmojiKeyView$EmojiKey(-3, text, true);
    }

    @NonNull
    public static EmojiKeyView$EmojiKey ofCode(int code) {
        // The label is derived from the code, so the two always match.
        return new EmojiKeyView$EmojiKey(code, StringUtils.codePointToString(code), false);
    }

    @NonNull
    public static EmojiKeyView$EmojiKey fromLabel(String label) {
        // Labels of a single code point, one char or a surrogate pair, keep that code point;
        // longer sequences get -3.
        int code = label.codePointCount(0, label.length()) == 1 ? StringUtils.toCodePointArray((CharSequence) label)[0] : -3;

        return new EmojiKeyView$EmojiKey(code, label, false);
    }

    @NonNull
    public static EmojiKeyView$EmojiKey ofCodeAndLabel(int code, String label) {
        return new EmojiKeyView$EmojiKey(code, label, false);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof EmojiKeyView$EmojiKey)) return false;
        final EmojiKeyView$EmojiKey other = (EmojiKeyView$EmojiKey) obj;
        // The code is ignored: keys with the same label and textOnly flag are equal whatever their
        // codes.
        return textOnly == other.textOnly && TextUtils.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return (label == null ? 0 : label.hashCode()) * 31 + (textOnly ? 1 : 0);
    }
}
