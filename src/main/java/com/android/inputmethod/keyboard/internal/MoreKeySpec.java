package com.android.inputmethod.keyboard.internal;

import java.util.Locale;

/**
 * One key of a more-keys popup: what it sends (code or text) and shows (label or icon).
 */
public final class MoreKeySpec {
    public final int code;
    public final String label;
    public final String outputText;
    public final int iconId;

    public MoreKeySpec(final int code, final String label, final String outputText, final int iconId) {
        this.code = code;
        this.label = label;
        this.outputText = outputText;
        this.iconId = iconId;
    }

    /**
     * Parses a key spec (see KeySpecParser); letters are made upper case when the keyboard is
     * shifted.
     */
    public MoreKeySpec(final String moreKeySpec, final boolean needsToUpperCase, final Locale locale,
            final KeyboardCodesSet codesSet) {
        final String rawLabel = KeySpecParser.getLabel(moreKeySpec);
        label = needsToUpperCase ? KeySpecParser.toUpperCase(rawLabel, locale) : rawLabel;
        final int rawCode = KeySpecParser.getCode(moreKeySpec, codesSet);
        if (needsToUpperCase && Character.isLetter(rawCode)) {
            code = Character.toUpperCase(rawCode);
        } else {
            code = rawCode;
        }
        final String rawOutputText = KeySpecParser.getOutputText(moreKeySpec);
        outputText = needsToUpperCase ? KeySpecParser.toUpperCase(rawOutputText, locale) : rawOutputText;
        iconId = KeySpecParser.getIconId(moreKeySpec);
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = 31 + code;
        hashCode = hashCode * 31 + iconId;
        hashCode = hashCode * 31 + (label == null ? 0 : label.hashCode());
        hashCode = hashCode * 31 + (outputText == null ? 0 : outputText.hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MoreKeySpec)) return false;
        final MoreKeySpec other = (MoreKeySpec) o;
        return code == other.code && iconId == other.iconId
                && (label == null ? other.label == null : label.equals(other.label))
                && (outputText == null ? other.outputText == null : outputText.equals(other.outputText));
    }

    @Override
    public String toString() {
        final String labelText = label != null ? label : (iconId != 0 ? "!icon/" + KeyboardIconsSet.getIconName(iconId) : "");
        return outputText != null ? labelText + "|" + outputText : labelText + "|" + code;
    }
}
