package com.google.android.material.color.utilities;

import android.text.Html;
import android.text.Spanned;

/**
 * The app's own helper the compiler moved here (NoticeUtils, Android 7+): html text to styled
 * text in the legacy mode.
 */
public final class LegacyHtml {
    private LegacyHtml() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
