/*
 * Renders text upside down by walking the input from its last character to its first and replacing
 * each character the switch knows with a flipped-looking one. Reversing the order while flipping
 * each glyph makes the result read as the input turned over, so "ab" becomes "qɐ". Characters
 * without a case are copied unchanged, and surrogate pairs are carried over as whole units.
 */
package com.quadeno.inputmethod.labankey.addon.transformer;

public class UpsideDownTransformer implements ITextTransformer {

    @Override
    public final String transform(String input) {
        String reverseText = "";

        // Starts at the end: for "ab", 'b' is read first and becomes 'q', then 'a' becomes 'ɐ'.
        for (int i = input.length()-1; i >= 0; i--) {
            char ch;
            ch = input.charAt(i);

            // The mapping is one-way: 'b' becomes 'q' but 'q' has no case, so transforming the
            // output again does not restore the input.
            switch (ch) {
                // Lowercase letters; o, p, q, s, u, x and z have no case and pass through.
                case 'a':
                    ch = 'ɐ';
                    break;
                case 'b':
                    ch = 'q';
                    break;
                case 'c':
                    ch = 'ɔ';
                    break;
                case 'd':
                    ch = 'p';
                    break;
                case 'e':
                    ch = 'ǝ';
                    break;
                case 'f':
                    ch = 'ɟ';
                    break;
                case 'g':
                    ch = 'ƃ';
                    break;
                case 'h':
                    ch = 'ɥ';
                    break;
                case 'i':
                    ch = 'ı';
                    break;
                case 'j':
                    ch = 'ɾ';
                    break;
                case 'k':
                    ch = 'ʞ';
                    break;
                case 'l':
                    ch = 'ʃ';
                    break;
                case 'm':
                    ch = 'ɯ';
                    break;
                case 'n':
                    ch = 'u';
                    break;
                case 'r':
                    ch = 'ɹ';
                    break;
                case 't':
                    ch = 'ʇ';
                    break;
                case 'v':
                    ch = 'ʌ';
                    break;
                case 'w':
                    ch = 'ʍ';
                    break;
                case 'y':
                    ch = 'ʎ';
                    break;
                case '[':
                    ch = ']';
                    break;
                case '(':
                    ch = ')';
                    break;
                case '{':
                    ch = '}';
                    break;
                case '?':
                    ch = '¿';
                    break;
                case '!':
                    ch = '¡';
                    break;
                // The escaped quote is the plain double quote character.
                case '\"':
                    ch = '„';
                    break;
                case '.':
                    ch = '˙';
                    break;
                case '_':
                    ch = '‾';
                    break;
                case ';':
                    ch = '\u061b';
                    break;
                case '‿':
                    ch = '⁀';
                    break;
                case '⁅':
                    ch = '⁆';
                    break;
                case '∴':
                    ch = '∵';
                    break;
                // Only the digits 3, 4, 6 and 7 are mapped; 6 becomes 9, but 9 itself is copied as
                // is.
                case '3':
                    ch = 'Ɛ';
                    break;
                case '4':
                    ch = '\u152d';
                    break;
                case '6':
                    ch = '9';
                    break;
                case '7':
                    ch = '\u2c62';
                    break;
                case '&':
                    ch = '⅋';
                    break;
                case '<':
                    ch = '>';
                    break;
                // Capitals; B, H, I, O, S, W, X and Z have no case, and 'M' becomes 'W'.
                case 'A':
                    ch = '∀';
                    break;
                case 'C':
                    ch = 'Ↄ';
                    break;
                case 'D':
                    ch = '◖';
                    break;
                case 'E':
                    ch = 'Ǝ';
                    break;
                case 'F':
                    ch = 'Ⅎ';
                    break;
                case 'G':
                    ch = '⅁';
                    break;
                case 'J':
                    ch = 'ſ';
                    break;
                case 'K':
                    ch = '⋊';
                    break;
                case 'L':
                    ch = '⅂';
                    break;
                case 'M':
                    ch = 'W';
                    break;
                case 'N':
                    ch = 'ᴎ';
                    break;
                case 'P':
                    ch = 'Ԁ';
                    break;
                case 'Q':
                    ch = 'Ό';
                    break;
                case 'R':
                    ch = 'ᴚ';
                    break;
                case 'T':
                    ch = '⊥';
                    break;
                case 'U':
                    ch = '∩';
                    break;
                case 'V':
                    ch = 'ᴧ';
                    break;
                case 'Y':
                    ch = '⅄';
                    break;
            }

            // A surrogate pair is kept in order; every other result is a single char, so the
            // output has the same length as the input.
            if (Character.isLowSurrogate(ch) && i > 0 && Character.isHighSurrogate(input.charAt(i - 1))) {
                // The pre-decrement points i at the high surrogate, which is appended first; the
                // loop's own i-- then moves past it. For an input of "x" followed by one pair, the
                // output is the pair, then "x".
                reverseText += input.charAt(--i);
            }
            // A low surrogate reaching here never matched a case, since no case is a surrogate, so
            // it is copied as is.
            reverseText += ch;
        }
        return reverseText;
    }

}
