/*
 * Two six-entry tables indexed by note colour id 0 to 5, and the note adapter picks row
 * backgrounds from backgroundResIds.
 */
package com.quadeno.inputmethod.labankey.addon.note;

public class NoteBackground {
    public static final int[] viewIds = {
            2131362640, 2131362641, 2131362642,
            2131362643, 2131362644, 2131362645
    };

    public static final int[] backgroundResIds = {
            2131231700, 2131231701,
            2131231702, 2131231703,
            2131231704, 2131231705
    };

}
