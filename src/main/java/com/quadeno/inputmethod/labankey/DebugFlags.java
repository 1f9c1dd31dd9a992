/*
 * Empty class with a private constructor, so other code cannot instantiate it.
 */
package com.quadeno.inputmethod.labankey;

public class DebugFlags {
    private DebugFlags() {
    }
}
// END
