package com.quadeno.inputmethod.labankey;

import java.util.ArrayList;

/**
 * Key codes of one correction session that may be extended by a backspace: CorrectionThread
 * records the typed codes and, on the first backspace of a session with more than one key, adds
 * -4 and marks the session extended and pending until a later key or call ends it.
 */
public class BackspaceSession {
    /** The recorded codes; BinaryDictionary replaces them with the computed input codes until the session is extended. */
    public final ArrayList<Integer> keyCodes = new ArrayList<>();
    /** Set once the session has been extended by a backspace; its codes are then kept. */
    public boolean extended;
    /** Set while the backspace extension waits for the next key. */
    public boolean pending;
}
