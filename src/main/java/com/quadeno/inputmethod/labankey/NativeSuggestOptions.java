/*
 * Packs four boolean suggestion flags into slots 0 to 3 of an int array, storing 1 for true and 0
 * for false.
 */
package com.quadeno.inputmethod.labankey;

public class NativeSuggestOptions {
    private final int[] mOptions = new int[4];

    public final void setFirstOption(final boolean ordered) {
        setOption(0, ordered);
    }

    public final void setSecondOption(final boolean v) {
        setOption(1, v);
    }

    public final void setThirdOption(final boolean useFullEditDistance) {
        setOption(2, useFullEditDistance);
    }

    public final void setFourthOption(final boolean v) {
        setOption(3, v);
    }

    public final void setExtraOptions(final int[] extraOptions) {
        // A null array leaves the options untouched.
        if (extraOptions == null) {
            return;
        }
        for (int i = 0; i < extraOptions.length && i + 4 < mOptions.length; i++) {
            final int o = extraOptions[i];
            // Extra options are stored after the four flag options, as far as the array has room.
            mOptions[i + 4] = o;
        }
    }

    public final int[] getOptions() {
        // Returns the backing array itself, so later setter calls show up in an array a caller
        // already holds.
        return mOptions;
    }

    private void setOption(final int i, final boolean b) {
        mOptions[i] = b ? 1 : 0;
    }
}
