package com.android.inputmethod.compat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;

public final class SuggestionSpanUtils {
    private SuggestionSpanUtils() {
    }

    /**
     * Marks an auto-corrected word so the editor can show that it was corrected.
     */
    public static CharSequence createSpan(final Context context, final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        final Spannable spannable = new SpannableString(text);
        final SuggestionSpan span = new SuggestionSpan(context, null, new String[0],
                SuggestionSpan.FLAG_AUTO_CORRECTION, null);
        spannable.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        return spannable;
    }
}
