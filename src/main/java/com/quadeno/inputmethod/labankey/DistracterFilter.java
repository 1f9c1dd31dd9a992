package com.quadeno.inputmethod.labankey;

/**
 * Decides whether something is a distracter.
 */
public interface DistracterFilter {
    /**
     * NONE below returns false on every call.
     */
    public boolean isDistracter();
    // Filter that never reports a distracter.
    public static final DistracterFilter NONE = new DistracterFilter() {
        @Override
        public final boolean isDistracter() { return false; }
    };
}
