package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ShortcutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Types through VietIme's natives (the engine stand-in in stubs/native) the way VietComposer
 * does: a non-zero process() result replaces the word with getProcessedString(), zero appends
 * the key; a space ends the word.
 */
@RunWith(RobolectricTestRunner.class)
public class VietImeTest {

    @Before
    public void setUp() {
        System.loadLibrary("jni_labanime_v5_0_2");
        VietImeOptions.classInit();
        VietIme.initEngine();
    }

    /** Types keys ('<' is backspace) and ends the word with a space, as VietComposer does. */
    private static String type(String keys) {
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            if (c == '<') {
                if (VietIme.processBackspace() > 0) {
                    word.setLength(0);
                    word.append(VietIme.getProcessedString());
                } else {
                    word.setLength(word.length() - 1);
                }
            } else if (VietIme.process(c) != 0) {
                word.setLength(0);
                word.append(VietIme.getProcessedString());
            } else {
                word.append(c);
            }
        }
        if (VietIme.process(' ') != 0) {
            String processed = VietIme.getProcessedString();
            word.setLength(0);
            word.append(processed, 0, processed.length() - 1);
        }
        VietIme.resetBuffer();
        return word.toString();
    }

    @Test
    public void shortcutBecomesMacro() {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutManager.getInstance().addShortcut(context, "ko", "không");
        assertEquals(1, ShortcutManager.getShortcuts(context).size());
        VietIme ime = VietIme.getInstance();
        ime.initMacroPath(context);
        ime.loadMacroFile();
        VietIme.process('k');
        VietIme.process('o');
        int result = VietIme.process(' ');
        assertTrue((result & 4) != 0);
        assertEquals("không ", VietIme.getProcessedString());
        VietIme.resetBuffer();
        ShortcutManager.getInstance().deleteShortcut(context, "ko", "không");
        ime.loadMacroFile();
        assertEquals("ko", type("ko"));
    }

    @Test
    public void aBackspaceTakesTheLastKeyOffTheFallbackWord() {
        VietComposer composer = new VietComposer();
        for (char c : "vieet".toCharArray()) {
            composer.addCodePoint(c, -1, -1, false);
        }
        composer.deleteLast();
        assertEquals("viee", composer.fallbackComposer.getTypedWord());
        composer.reset();
    }
}
