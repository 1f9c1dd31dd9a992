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

    /** The keyboard's composer gives the Vietnamese word for Telex and for VNI key strokes. */
    @Test
    public void telexAndVniAreComposed() {
        assertEquals("tiếng", type("tieesng").getTypedWord());
        assertEquals("đ", type("dd").getTypedWord());
        VietIme.setInputMethod(VietInputMethod.UkVni.ordinal());
        try {
            assertEquals("tiếng", type("tie61ng").getTypedWord());
        } finally {
            VietIme.setInputMethod(VietInputMethod.UkTelex.ordinal());
        }
    }
}
