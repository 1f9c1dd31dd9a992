/*
 * Holds one parsed wish: its text, its categories and a traditional flag.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

class Wish {

    public String text;
    public TYPE[] types;
    public boolean traditional;

    public enum TYPE {
        TRADITIONAL,
        FUNNY
    }

}
