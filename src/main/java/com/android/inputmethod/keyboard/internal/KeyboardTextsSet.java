package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Texts that key specs refer to as "!text/name": a string resource of that name, in the keyboard
 * language when a "name_language" variant exists. Resolved texts are cached per language.
 */
public final class KeyboardTextsSet {
    public static final String PREFIX_TEXT = "!text/";
    private static final char COMMA = ',';
    private static final char BACKSLASH = '\\';
    /** A text may refer to another text; deeper chains are an error in the layout. */
    private static final int MAX_REFERENCE_INDIRECTION = 10;

    private final HashMap<String, String> texts = new HashMap<>();
    private String language = "";
    private Resources resources;
    private String packageName;

    public void setLanguage(final String language) {
        if (!TextUtils.equals(this.language, language)) {
            texts.clear();
        }
        this.language = language == null ? "" : language;
    }

    /**
     * Keeps the resources the texts are read from (called with the keyboard's locale applied).
     */
    public void loadStringResources(final Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
        texts.clear();
    }

    /**
     * Returns the text of name, or null when there is none.
     */
    public String getText(final String name) {
        if (texts.containsKey(name)) {
            return texts.get(name);
        }
        String text = null;
        if (resources != null) {
            int resId = 0;
            if (!language.isEmpty()) {
                resId = resources.getIdentifier(name + "_" + language, "string", packageName);
            }
            if (resId == 0) {
                resId = resources.getIdentifier(name, "string", packageName);
            }
            if (resId != 0) {
                text = resources.getString(resId);
            }
        }
        texts.put(name, text);
        return text;
    }

    /**
     * Replaces a whole-text "!text/name" reference (repeatedly) by its text; other texts are
     * returned as they are.
     */
    public String resolveTextReference(final String rawText) {
        String text = rawText;
        for (int i = 0; text != null && text.startsWith(PREFIX_TEXT); i++) {
            if (i >= MAX_REFERENCE_INDIRECTION) {
                throw new RuntimeException("Too deep text reference: " + rawText);
            }
            final String resolved = getText(text.substring(PREFIX_TEXT.length()));
            text = resolved;
        }
        return text;
    }

    /**
     * Splits a comma separated list ("\," is a literal comma); an element that is a "!text/name"
     * reference is replaced by the elements of that text. Returns null for an empty list.
     */
    public String[] parseCsvText(final String rawText) {
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        final ArrayList<String> out = new ArrayList<>();
        addCsvElements(rawText, out, 0);
        return out.isEmpty() ? null : out.toArray(new String[0]);
    }

    private void addCsvElements(final String text, final ArrayList<String> out, final int depth) {
        if (depth > MAX_REFERENCE_INDIRECTION) {
            throw new RuntimeException("Too deep text reference: " + text);
        }
        final StringBuilder sb = new StringBuilder();
        final int length = text.length();
        for (int i = 0; i < length; i++) {
            final char c = text.charAt(i);
            if (c == BACKSLASH && i + 1 < length) {
                // Keep the escape; the key spec parser removes it.
                sb.append(c).append(text.charAt(++i));
            } else if (c == COMMA) {
                addElement(sb.toString(), out, depth);
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        addElement(sb.toString(), out, depth);
    }

    private void addElement(final String element, final ArrayList<String> out, final int depth) {
        if (element.isEmpty()) {
            return;
        }
        if (element.startsWith(PREFIX_TEXT)) {
            final String text = getText(element.substring(PREFIX_TEXT.length()));
            if (!TextUtils.isEmpty(text)) {
                addCsvElements(text, out, depth + 1);
            }
            return;
        }
        out.add(element);
    }
}
