package com.quadeno.inputmethod.labankey;

/**
 * One user shortcut: the typed key and the text it stands for. Both screens' names are kept:
 * shortcut/keyString hold the key, word/content/title hold the text.
 */
public class ShortcutDefinition {
    public final String shortcut;
    public final String keyString;
    public final String word;
    public final String content;
    public final String title;

    public ShortcutDefinition(String shortcut, String word) {
        this.shortcut = shortcut;
        this.keyString = shortcut;
        this.word = word;
        this.content = word;
        this.title = word;
    }
}
