package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Types through VietComposer, unchanged, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VietComposerTest {

    @Before
    public void setUp() {
        System.loadLibrary("jni_labanime_v5_0_2");
        VietImeOptions.classInit();
        VietIme.initEngine();
        VietIme.getInstance().setInputEnabled(true);
    }

    private static VietComposer type(String keys) {
        VietComposer composer = new VietComposer();
        composer.reset();   // a new word, as LatinIME starts one: the engine keeps one word for all composers
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            if (c == '<') {
                composer.deleteLast();
            } else {
                composer.addCodePoint(c, -1, -1, false);
            }
        }
        return composer;
    }

    @Test
    public void telexWordIsComposed() {
        assertEquals("tiếng", type("tieesng").getTypedWord());
    }

    @Test
    public void backspaceGivesTheComposedWordBack() {
        assertEquals("tiến", type("tieesng<").getTypedWord());
        assertEquals("tí", type("tieesng<<<").getTypedWord());
        assertEquals("hò", type("hoaf<").getTypedWord());
        assertEquals("đấ", type("ddaays<").getTypedWord());
        assertEquals("tiếng", type("tieesng<<ng").getTypedWord());
    }

    @Test
    public void finishWordKeepsTheComposedWord() {
        VietComposer composer = type("vieejt");
        composer.finishWord();
        assertEquals("việt", composer.getTypedWord());
        assertEquals(false, composer.isBatchMode());
    }

    @Test
    public void vniThroughTheComposer() {
        VietIme.setInputMethod(VietInputMethod.UkVni.ordinal());
        assertEquals("tiếng", type("tie61ng").getTypedWord());
    }
}
